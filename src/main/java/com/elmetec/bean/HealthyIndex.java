package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One family member's health index (110001 HEALTHLIST). No field of it is read yet.
 */
public class HealthyIndex implements IWebBeanParam, Serializable {
}
