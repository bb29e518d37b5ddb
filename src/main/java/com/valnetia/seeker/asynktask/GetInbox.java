/*
 * Declares an empty public class in this package, with no members.
 */
package com.valnetia.seeker.asynktask;

public class GetInbox
{

}
