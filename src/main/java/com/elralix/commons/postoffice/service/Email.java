package com.elralix.commons.postoffice.service;

/**
 * An email the post office sends as it is.
 */
public class Email {
}
