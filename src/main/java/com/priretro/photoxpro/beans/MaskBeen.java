package com.priretro.photoxpro.beans;

/**
 * Element type of FrameBeans' mask list. Nothing reads FrameBeans, so the bean carries no data.
 */
public class MaskBeen {
}
