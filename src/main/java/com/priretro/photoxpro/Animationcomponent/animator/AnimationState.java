/*
 * Lists named animation stages: main and secondary circle steps, side arcs, success and failure
 * outcomes, and an end marker.
 */
package com.priretro.photoxpro.Animationcomponent.animator;

/**
 * The Animation States.
 * 
 */
public enum AnimationState
{
	MAIN_CIRCLE_TRANSLATED_TOP, 
	MAIN_CIRCLE_SCALED_DISAPPEAR, 
	MAIN_CIRCLE_FILLED_TOP, 
	MAIN_CIRCLE_DRAWN_TOP, 
	MAIN_CIRCLE_TRANSLATED_CENTER, 
	SECONDARY_CIRCLE_FINISHED, 
	SIDE_ARCS_RESIZED_TOP, 
	FINISHED_OK,
	FINISHED_FAILURE,
	ANIMATION_END;
}
