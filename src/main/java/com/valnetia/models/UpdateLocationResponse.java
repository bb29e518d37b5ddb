/*
 * Placeholder type with no fields or methods, shared by the models package.
 */
package com.valnetia.models;

public class UpdateLocationResponse {

}
