// Stand-in for the Live SDK's sign-in error.
package com.microsoft.live;

/**
 * Holds no message or error code here, unlike the SDK's sign-in exception.
 */
public class LiveAuthException extends Exception {
}
