/*
 * Turns a service's plugin parameters into an IAssemblerPlugin backed by a refreshed Spring
 * context. getInstance builds either an annotation or an XML context, installs a placeholder
 * configurer filled from ServerPropertyHolder, sets the thread's context class loader, refreshes,
 * and returns a lambda that asks the context for the named bean on every call.
 */
package com.elralix.bus.plugin;

import com.elralix.launcher.serverprops.ServerPropertyHolder;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * Builds a service through Spring: a context from the {@code @Configuration} classes named in
 * "spring.annotation.classes" (comma-separated) or from the XML resource "spring.context.path",
 * with ${...} resolved from the server properties; the plugin hands on the bean "spring.bean.name".
 */
public class SpringAssemblerPluginFactory
{
	private static Log log = LogFactory.getLog(SpringAssemblerPluginFactory.class);

	public static IAssemblerPlugin getInstance(String serviceName, String namespace, List<String> interfaces, String version, Map<String, String> parms) throws ClassNotFoundException
	{
		String annotationClasses = parms.get("spring.annotation.classes");
		GenericApplicationContext context;
		if (annotationClasses != null)
		{
			AnnotationConfigApplicationContext annotationContext = new AnnotationConfigApplicationContext();
			// The regex trims spaces around commas, so "a.B , c.D" registers a.B and c.D. A
			// missing class throws ClassNotFoundException before any context is refreshed.
			for (String className : annotationClasses.split("\\s*,\\s*"))
			{
				annotationContext.register(Class.forName(className, true, Thread.currentThread().getContextClassLoader()));
			}
			context = annotationContext;
		}
		else
		{
			GenericXmlApplicationContext xmlContext = new GenericXmlApplicationContext();
			xmlContext.load(parms.get("spring.context.path"));
			context = xmlContext;
		}
		// The configurer must be added before refresh to resolve ${...} during bean creation. It
		// keeps the Properties object held at this moment, so a later setProps, which swaps the
		// object, is not seen by this context.
		PropertySourcesPlaceholderConfigurer placeholders = new PropertySourcesPlaceholderConfigurer();
		placeholders.setProperties(ServerPropertyHolder.getProps());
		context.addBeanFactoryPostProcessor(placeholders);
		context.setClassLoader(Thread.currentThread().getContextClassLoader());
		// Creates the singleton beans; any configuration error surfaces here.
		context.refresh();
		log.info("Spring context built for service " + namespace + ":" + serviceName + ":" + version + " " + interfaces);
		String beanName = parms.get("spring.bean.name");
		// Only the bean name is captured, so each call is a fresh getBean: singleton beans give
		// one instance, prototype beans a new one.
		return () -> context.getBean(beanName);
	}
}
