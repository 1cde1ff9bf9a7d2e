/*
 * Declares no constants or methods, so it defines no error codes.
 */
package com.ixnevio.udp;

public class MessageErrorState {

}
