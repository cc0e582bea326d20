/*
 * Reply type that adds nothing to ResponseBase and parses only its shared fields.
 */
package com.norrolix.suishi.Responses;

public class ResponseAnswer extends ResponseBase{
}
