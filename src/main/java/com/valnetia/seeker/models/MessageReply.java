/*
 * Declares an empty public class in this package, with no members.
 */
package com.valnetia.seeker.models;

public class MessageReply {

}
