/*
 * Empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.landeno.bucketdiagram.bean;

public class EventBusBean {
}
