package com.elmetec.web.util;

/**
 * Marks a bean that travels as a request parameter or a reply body.
 */
public interface IWebBeanParam {
}
