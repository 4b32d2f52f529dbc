package com.elralix.commons.postoffice.service;

/**
 * An email template whose tokens the post office fills in before sending.
 */
public class TemplateEmail {
}
