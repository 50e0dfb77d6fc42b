package com.priretro.photoxpro.Animationcomponent.exception;

/**
 * The exception to be thrown in case a state listener is not provided.
 * 
 */
@SuppressWarnings ( "serial" )
public class NullStateListenerException extends RuntimeException
{
}
