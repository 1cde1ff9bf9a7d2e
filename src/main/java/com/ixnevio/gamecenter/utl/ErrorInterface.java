package com.ixnevio.gamecenter.utl;

/**
 * Listener handed to UpdateAppUtl.networkError; the dialog calls nothing on it.
 */
public interface ErrorInterface {
}
