/*
 * Plain mutable holder for a Facebook reply; the code reads 0 and the body null until they are
 * set.
 */
package com.elralix.identity.helper;

/** A Facebook response's body and HTTP code. */
public class FBResponse
{
   /** The Facebook API's response body. */
   private String _body;

   /** HTTP status code of the response. */
   private int _code;

   public int getCode()
   {
      return _code;
   }

   public void setCode(int code)
   {
      this._code = code;
   }

   public String getBody()
   {
      return _body;
   }

   public void setBody(String body)
   {
      this._body = body;
   }

}
