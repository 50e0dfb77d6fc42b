/*
 * Holds one PIP frame as five strings: PFID, PIPID, frame name, frame type and default background.
 * All are set by the single constructor and exposed through getters and setters, with no checks.
 */
package com.priretro.photoxpro.beans;

public class PipFrameBean
{
    String PFID;
    String PIPID;
    String FrameName;
    String FrameType;
    String DefaultBackground;

    /**
     * All five parameters are Strings assigned in order, so arguments passed in the wrong order
     * still compile.
     */
    public PipFrameBean(String PFID, String PIPID, String frameName, String frameType, String DefaultBackground) {
        this.PFID = PFID;
        this.PIPID = PIPID;
        this.FrameName = frameName;
        this.FrameType = frameType;
        this.DefaultBackground=DefaultBackground;
    }

    public String getDefaultBackground() {
        return DefaultBackground;
    }

    public void setDefaultBackground(String defaultBackground) {
        DefaultBackground = defaultBackground;
    }

    public String getPFID() {
        return PFID;
    }

    public void setPFID(String PFID) {
        this.PFID = PFID;
    }

    public String getPIPID() {
        return PIPID;
    }

    public void setPIPID(String PIPID) {
        this.PIPID = PIPID;
    }

    public String getFrameName() {
        return FrameName;
    }

    public void setFrameName(String frameName) {
        FrameName = frameName;
    }

    public String getFrameType() {
        return FrameType;
    }

    public void setFrameType(String frameType) {
        FrameType = frameType;
    }
}
