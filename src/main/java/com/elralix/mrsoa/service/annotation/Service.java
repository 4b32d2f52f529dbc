/*
 * Kept at runtime on classes only. None of the five elements has a default, so every use must set
 * each one; interfaces is a single string and exposeAs a class.
 */
package com.elralix.mrsoa.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation with the endpoint and interface its stub exposes on the bus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service
{
	String namespace();
	String name();
	String interfaces();
	String version();
	Class<?> exposeAs();
}
