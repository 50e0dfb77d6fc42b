/*
 * Holds one mask's effect settings as plain text, one field per json value, each with its own
 * getter and setter. Nothing here parses, checks or defaults a value: a setter stores its argument
 * as given, null included, and a getter returns the last value stored. The settings come in two
 * shapes. Single filters have a Status and sometimes a Value or a DefaultFile. Blend modes each
 * carry a Status, an Opacity and a DefaultFile together. Callers that need numbers must convert
 * the Value and Opacity text themselves and cope with null.
 */
package com.priretro.photoxpro.PhotoFrame.beens;

import com.priretro.photoxpro.beans.PosterizeBeans1;

/**
 * Effect settings of one mask from a magic-effect pack's pdef/sdef json. MaskName and its
 * accessors come from PosterizeBeans1; every other value is a String, and a Status is "ON" when
 * the effect applies. Values the json leaves out stay null.
 */
public class PosterizeBeans extends PosterizeBeans1 {

    /**
     * Blur and pixelation each pair a Status with a Value, stored independently, so a Value can be
     * present while its Status is off or null.
     */
    private String BlurStatus;
    private String BlurValue;
    private String PixelationStatus;
    private String PixelationValue;
    /**
     * Sepia, grayscale, monochrome and sketch carry only a Status; no strength or file goes with
     * them.
     */
    private String SepiaStatus;
    private String GrayscaleStatus;
    private String MonochromeStatus;
    private String SketchStatus;
    /**
     * Posterize pairs its Status with a Value, like blur and pixelation.
     */
    private String PosterizeStatus;
    private String PosterizeValue;
    /**
     * Curve pairs its Status with a DefaultFile rather than a numeric Value, the same way the
     * blend modes below keep their files.
     */
    private String CurveStatus;
    private String CurveDefaultFile;
    /**
     * Every blend mode from here down is a triple of Status, Opacity and DefaultFile, declared and
     * accessed in that order; a new mode needs all three fields and six accessors to match.
     */
    private String BlendDifferenceStatus;
    private String BlendDifferenceOpacity;
    private String BlendDifferenceDefaultFile;
    private String BlendColorBurnStatus;
    private String BlendColorBurnOpacity;
    private String BlendColorBurnDefaultFile;
    private String BlendDodgeStatus;
    private String BlendDodgeOpacity;
    private String BlendDodgeDefaultFile;
    private String BlendDarkenStatus;
    private String BlendDarkenOpacity;
    private String BlendDarkenDefaultFile;
    private String BlendDisolveStatus;
    private String BlendDisolveOpacity;
    private String BlendDisolveDefaultFile;
    private String BlendExclusionStatus;
    private String BlendExclusionOpacity;
    private String BlendExclusionDefaultFile;
    private String BlendHeardLightStatus;
    private String BlendHeardLightOpacity;
    private String BlendHeardLightDefaultFile;
    private String BlendLightenStatus;
    private String BlendLightenOpacity;
    private String BlendLightenDefaultFile;
    private String BlendAddStatus;
    private String BlendAddOpacity;
    private String BlendAddDefaultFile;
    private String BlendDivideStatus;
    private String BlendDivideOpacity;
    private String BlendDivideDefaultFile;
    private String BlendMultiplyStatus;
    private String BlendMultiplyOpacity;
    private String BlendMultiplyDefaultFile;
    private String BlendOverlayStatus;
    private String BlendOverlayOpacity;
    private String BlendOverlayDefaultFile;
    private String BlendScreenStatus;
    private String BlendScreenOpacity;
    private String BlendScreenDefaultFile;
    private String BlendAlphaStatus;
    private String BlendAlphaOpacity;
    private String BlendAlphaDefaultFile;
    private String BlendColorStatus;
    private String BlendColorOpacity;
    private String BlendColorDefaultFile;
    private String BlendHueStatus;
    private String BlendHueOpacity;
    private String BlendHueDefaultFile;
    private String BlendSaturationStatus;
    private String BlendSaturationOpacity;
    private String BlendSaturationDefaultFile;
    private String BlendLuminosityStatus;
    private String BlendLuminosityOpacity;
    private String BlendLuminosityDefaultFile;
    private String BlendLinearBurnStatus;
    private String BlendLinearBurnOpacity;
    private String BlendLinearBurnDefaultFile;
    private String BlendSoftLightStatus;
    private String BlendSoftLightOpacity;
    private String BlendSoftLightDefaultFile;
    private String BlendSubtractStatus;
    private String BlendSubtractOpacity;
    private String BlendSubtractDefaultFile;

    /**
     * Returns the raw Status text; writing the test as "ON".equals(getBlurStatus()) rather than
     * the other way round keeps a null Status from throwing.
     */
    public String getBlurStatus() {
        return BlurStatus;
    }

    /**
     * Setters here assign without this. because each parameter starts in lowercase and its field
     * in uppercase; if a parameter were given the field's exact name, the assignment would write
     * the parameter to itself and leave the field unchanged.
     */
    public void setBlurStatus(String blurStatus) {
        BlurStatus = blurStatus;
    }

    /**
     * Returns the blur amount as text, null if never set; Integer.parseInt or Float.parseFloat
     * throw on null or non-numeric text, and nothing here checks it first.
     */
    public String getBlurValue() {
        return BlurValue;
    }

    /**
     * Stores the text as given, including null, an empty string or an out-of-range number; a later
     * call overwrites the earlier value.
     */
    public void setBlurValue(String blurValue) {
        BlurValue = blurValue;
    }

    /**
     * Read independently of getPixelationValue; this class never ties a Status to its Value.
     */
    public String getPixelationStatus() {
        return PixelationStatus;
    }

    public void setPixelationStatus(String pixelationStatus) {
        PixelationStatus = pixelationStatus;
    }

    /**
     * Pixelation amount as text, needing the same care in parsing as getBlurValue.
     */
    public String getPixelationValue() {
        return PixelationValue;
    }

    public void setPixelationValue(String pixelationValue) {
        PixelationValue = pixelationValue;
    }

    /**
     * To this class, null and any text other than "ON" are just different stored values; the
     * caller decides how to treat each one.
     */
    public String getSepiaStatus() {
        return SepiaStatus;
    }

    public void setSepiaStatus(String sepiaStatus) {
        SepiaStatus = sepiaStatus;
    }

    public String getGrayscaleStatus() {
        return GrayscaleStatus;
    }

    public void setGrayscaleStatus(String grayscaleStatus) {
        GrayscaleStatus = grayscaleStatus;
    }

    public String getMonochromeStatus() {
        return MonochromeStatus;
    }

    public void setMonochromeStatus(String monochromeStatus) {
        MonochromeStatus = monochromeStatus;
    }

    /**
     * Like the other single filters, returns exactly what was stored, with no case folding, so
     * "on" and "ON" come back as different strings.
     */
    public String getSketchStatus() {
        return SketchStatus;
    }

    public void setSketchStatus(String sketchStatus) {
        SketchStatus = sketchStatus;
    }

    public String getPosterizeStatus() {
        return PosterizeStatus;
    }

    public void setPosterizeStatus(String posterizeStatus) {
        PosterizeStatus = posterizeStatus;
    }

    /**
     * Posterize level as text; a caller that needs a count must parse it and handle null.
     */
    public String getPosterizeValue() {
        return PosterizeValue;
    }

    public void setPosterizeValue(String posterizeValue) {
        PosterizeValue = posterizeValue;
    }

    public String getCurveStatus() {
        return CurveStatus;
    }

    public void setCurveStatus(String curveStatus) {
        CurveStatus = curveStatus;
    }

    /**
     * Returns the curve's file name text unchanged; this class neither checks that a file exists
     * nor resolves it against any folder.
     */
    public String getCurveDefaultFile() {
        return CurveDefaultFile;
    }

    /**
     * Accepts any text, including null; a later call replaces the previous name.
     */
    public void setCurveDefaultFile(String curveDefaultFile) {
        CurveDefaultFile = curveDefaultFile;
    }

    /**
     * First blend Status; like every blend Status it is independent of the Opacity and DefaultFile
     * stored beside it, so all three must be read to apply the mode.
     */
    public String getBlendDifferenceStatus() {
        return BlendDifferenceStatus;
    }

    public void setBlendDifferenceStatus(String blendDifferenceStatus) {
        BlendDifferenceStatus = blendDifferenceStatus;
    }

    /**
     * Opacity stays text; a caller converting it to a number must handle null and parse failures,
     * as no range is enforced here.
     */
    public String getBlendDifferenceOpacity() {
        return BlendDifferenceOpacity;
    }

    public void setBlendDifferenceOpacity(String blendDifferenceOpacity) {
        BlendDifferenceOpacity = blendDifferenceOpacity;
    }

    public String getBlendDifferenceDefaultFile() {
        return BlendDifferenceDefaultFile;
    }

    public void setBlendDifferenceDefaultFile(String blendDifferenceDefaultFile) {
        BlendDifferenceDefaultFile = blendDifferenceDefaultFile;
    }

    public String getBlendColorBurnStatus() {
        return BlendColorBurnStatus;
    }

    public void setBlendColorBurnStatus(String blendColorBurnStatus) {
        BlendColorBurnStatus = blendColorBurnStatus;
    }

    /**
     * Color burn Opacity is kept exactly as written, so "0.5" and "50" are both stored; this class
     * does not say which scale the text uses.
     */
    public String getBlendColorBurnOpacity() {
        return BlendColorBurnOpacity;
    }

    public void setBlendColorBurnOpacity(String blendColorBurnOpacity) {
        BlendColorBurnOpacity = blendColorBurnOpacity;
    }

    public String getBlendColorBurnDefaultFile() {
        return BlendColorBurnDefaultFile;
    }

    public void setBlendColorBurnDefaultFile(String blendColorBurnDefaultFile) {
        BlendColorBurnDefaultFile = blendColorBurnDefaultFile;
    }

    /**
     * The three dodge values can be set in any order, as no setter reads or changes another field.
     */
    public String getBlendDodgeStatus() {
        return BlendDodgeStatus;
    }

    public void setBlendDodgeStatus(String blendDodgeStatus) {
        BlendDodgeStatus = blendDodgeStatus;
    }

    public String getBlendDodgeOpacity() {
        return BlendDodgeOpacity;
    }

    public void setBlendDodgeOpacity(String blendDodgeOpacity) {
        BlendDodgeOpacity = blendDodgeOpacity;
    }

    /**
     * Returns the dodge file name, or null when it was never set, so a caller opening the file
     * must check for null first.
     */
    public String getBlendDodgeDefaultFile() {
        return BlendDodgeDefaultFile;
    }

    public void setBlendDodgeDefaultFile(String blendDodgeDefaultFile) {
        BlendDodgeDefaultFile = blendDodgeDefaultFile;
    }

    public String getBlendDarkenStatus() {
        return BlendDarkenStatus;
    }

    public void setBlendDarkenStatus(String blendDarkenStatus) {
        BlendDarkenStatus = blendDarkenStatus;
    }

    public String getBlendDarkenOpacity() {
        return BlendDarkenOpacity;
    }

    public void setBlendDarkenOpacity(String blendDarkenOpacity) {
        BlendDarkenOpacity = blendDarkenOpacity;
    }

    public String getBlendDarkenDefaultFile() {
        return BlendDarkenDefaultFile;
    }

    /**
     * Setting a DefaultFile does not turn the mode on; nothing here changes the matching Status.
     */
    public void setBlendDarkenDefaultFile(String blendDarkenDefaultFile) {
        BlendDarkenDefaultFile = blendDarkenDefaultFile;
    }

    public String getBlendDisolveStatus() {
        return BlendDisolveStatus;
    }

    public void setBlendDisolveStatus(String blendDisolveStatus) {
        BlendDisolveStatus = blendDisolveStatus;
    }

    public String getBlendDisolveOpacity() {
        return BlendDisolveOpacity;
    }

    public void setBlendDisolveOpacity(String blendDisolveOpacity) {
        BlendDisolveOpacity = blendDisolveOpacity;
    }

    public String getBlendDisolveDefaultFile() {
        return BlendDisolveDefaultFile;
    }

    public void setBlendDisolveDefaultFile(String blendDisolveDefaultFile) {
        BlendDisolveDefaultFile = blendDisolveDefaultFile;
    }

    /**
     * Exclusion Status as raw text; null and empty strings are both kept as they are.
     */
    public String getBlendExclusionStatus() {
        return BlendExclusionStatus;
    }

    public void setBlendExclusionStatus(String blendExclusionStatus) {
        BlendExclusionStatus = blendExclusionStatus;
    }

    public String getBlendExclusionOpacity() {
        return BlendExclusionOpacity;
    }

    public void setBlendExclusionOpacity(String blendExclusionOpacity) {
        BlendExclusionOpacity = blendExclusionOpacity;
    }

    public String getBlendExclusionDefaultFile() {
        return BlendExclusionDefaultFile;
    }

    public void setBlendExclusionDefaultFile(String blendExclusionDefaultFile) {
        BlendExclusionDefaultFile = blendExclusionDefaultFile;
    }

    /**
     * Like every getter here, it only returns the field, so calling it repeatedly has no side
     * effects.
     */
    public String getBlendHeardLightStatus() {
        return BlendHeardLightStatus;
    }

    public void setBlendHeardLightStatus(String blendHeardLightStatus) {
        BlendHeardLightStatus = blendHeardLightStatus;
    }

    public String getBlendHeardLightOpacity() {
        return BlendHeardLightOpacity;
    }

    public void setBlendHeardLightOpacity(String blendHeardLightOpacity) {
        BlendHeardLightOpacity = blendHeardLightOpacity;
    }

    public String getBlendHeardLightDefaultFile() {
        return BlendHeardLightDefaultFile;
    }

    public void setBlendHeardLightDefaultFile(String blendHeardLightDefaultFile) {
        BlendHeardLightDefaultFile = blendHeardLightDefaultFile;
    }

    public String getBlendLightenStatus() {
        return BlendLightenStatus;
    }

    public void setBlendLightenStatus(String blendLightenStatus) {
        BlendLightenStatus = blendLightenStatus;
    }

    public String getBlendLightenOpacity() {
        return BlendLightenOpacity;
    }

    public void setBlendLightenOpacity(String blendLightenOpacity) {
        BlendLightenOpacity = blendLightenOpacity;
    }

    public String getBlendLightenDefaultFile() {
        return BlendLightenDefaultFile;
    }

    public void setBlendLightenDefaultFile(String blendLightenDefaultFile) {
        BlendLightenDefaultFile = blendLightenDefaultFile;
    }

    /**
     * The blend getters are plain reads with no side effects, so they may be called in any order.
     */
    public String getBlendAddStatus() {
        return BlendAddStatus;
    }

    public void setBlendAddStatus(String blendAddStatus) {
        BlendAddStatus = blendAddStatus;
    }

    public String getBlendAddOpacity() {
        return BlendAddOpacity;
    }

    public void setBlendAddOpacity(String blendAddOpacity) {
        BlendAddOpacity = blendAddOpacity;
    }

    public String getBlendAddDefaultFile() {
        return BlendAddDefaultFile;
    }

    public void setBlendAddDefaultFile(String blendAddDefaultFile) {
        BlendAddDefaultFile = blendAddDefaultFile;
    }

    public String getBlendDivideStatus() {
        return BlendDivideStatus;
    }

    public void setBlendDivideStatus(String blendDivideStatus) {
        BlendDivideStatus = blendDivideStatus;
    }

    /**
     * Divide Opacity text, returned without trimming; surrounding spaces would stay and make
     * Integer.parseInt fail.
     */
    public String getBlendDivideOpacity() {
        return BlendDivideOpacity;
    }

    public void setBlendDivideOpacity(String blendDivideOpacity) {
        BlendDivideOpacity = blendDivideOpacity;
    }

    public String getBlendDivideDefaultFile() {
        return BlendDivideDefaultFile;
    }

    public void setBlendDivideDefaultFile(String blendDivideDefaultFile) {
        BlendDivideDefaultFile = blendDivideDefaultFile;
    }

    /**
     * Multiply Status, stored independently of its Opacity and file like every mode.
     */
    public String getBlendMultiplyStatus() {
        return BlendMultiplyStatus;
    }

    public void setBlendMultiplyStatus(String blendMultiplyStatus) {
        BlendMultiplyStatus = blendMultiplyStatus;
    }

    public String getBlendMultiplyOpacity() {
        return BlendMultiplyOpacity;
    }

    public void setBlendMultiplyOpacity(String blendMultiplyOpacity) {
        BlendMultiplyOpacity = blendMultiplyOpacity;
    }

    public String getBlendMultiplyDefaultFile() {
        return BlendMultiplyDefaultFile;
    }

    public void setBlendMultiplyDefaultFile(String blendMultiplyDefaultFile) {
        BlendMultiplyDefaultFile = blendMultiplyDefaultFile;
    }

    public String getBlendOverlayStatus() {
        return BlendOverlayStatus;
    }

    public void setBlendOverlayStatus(String blendOverlayStatus) {
        BlendOverlayStatus = blendOverlayStatus;
    }

    /**
     * Calling this setter with null clears an Opacity stored earlier.
     */
    public String getBlendOverlayOpacity() {
        return BlendOverlayOpacity;
    }

    public void setBlendOverlayOpacity(String blendOverlayOpacity) {
        BlendOverlayOpacity = blendOverlayOpacity;
    }

    public String getBlendOverlayDefaultFile() {
        return BlendOverlayDefaultFile;
    }

    public void setBlendOverlayDefaultFile(String blendOverlayDefaultFile) {
        BlendOverlayDefaultFile = blendOverlayDefaultFile;
    }

    public String getBlendScreenStatus() {
        return BlendScreenStatus;
    }

    public void setBlendScreenStatus(String blendScreenStatus) {
        BlendScreenStatus = blendScreenStatus;
    }

    public String getBlendScreenOpacity() {
        return BlendScreenOpacity;
    }

    public void setBlendScreenOpacity(String blendScreenOpacity) {
        BlendScreenOpacity = blendScreenOpacity;
    }

    public String getBlendScreenDefaultFile() {
        return BlendScreenDefaultFile;
    }

    public void setBlendScreenDefaultFile(String blendScreenDefaultFile) {
        BlendScreenDefaultFile = blendScreenDefaultFile;
    }

    /**
     * This object has no reset method, so clearing a mode means setting each of its three fields
     * to null.
     */
    public String getBlendAlphaStatus() {
        return BlendAlphaStatus;
    }

    public void setBlendAlphaStatus(String blendAlphaStatus) {
        BlendAlphaStatus = blendAlphaStatus;
    }

    public String getBlendAlphaOpacity() {
        return BlendAlphaOpacity;
    }

    public void setBlendAlphaOpacity(String blendAlphaOpacity) {
        BlendAlphaOpacity = blendAlphaOpacity;
    }

    public String getBlendAlphaDefaultFile() {
        return BlendAlphaDefaultFile;
    }

    public void setBlendAlphaDefaultFile(String blendAlphaDefaultFile) {
        BlendAlphaDefaultFile = blendAlphaDefaultFile;
    }

    /**
     * Color blend Status, unrelated to the color burn fields above despite the similar name.
     */
    public String getBlendColorStatus() {
        return BlendColorStatus;
    }

    public void setBlendColorStatus(String blendColorStatus) {
        BlendColorStatus = blendColorStatus;
    }

    public String getBlendColorOpacity() {
        return BlendColorOpacity;
    }

    public void setBlendColorOpacity(String blendColorOpacity) {
        BlendColorOpacity = blendColorOpacity;
    }

    public String getBlendColorDefaultFile() {
        return BlendColorDefaultFile;
    }

    public void setBlendColorDefaultFile(String blendColorDefaultFile) {
        BlendColorDefaultFile = blendColorDefaultFile;
    }

    /**
     * Hue, saturation, color and luminosity each keep their own triple; no field is shared between
     * them.
     */
    public String getBlendHueStatus() {
        return BlendHueStatus;
    }

    public void setBlendHueStatus(String blendHueStatus) {
        BlendHueStatus = blendHueStatus;
    }

    public String getBlendHueOpacity() {
        return BlendHueOpacity;
    }

    public void setBlendHueOpacity(String blendHueOpacity) {
        BlendHueOpacity = blendHueOpacity;
    }

    public String getBlendHueDefaultFile() {
        return BlendHueDefaultFile;
    }

    public void setBlendHueDefaultFile(String blendHueDefaultFile) {
        BlendHueDefaultFile = blendHueDefaultFile;
    }

    public String getBlendSaturationStatus() {
        return BlendSaturationStatus;
    }

    public void setBlendSaturationStatus(String blendSaturationStatus) {
        BlendSaturationStatus = blendSaturationStatus;
    }

    public String getBlendSaturationOpacity() {
        return BlendSaturationOpacity;
    }

    public void setBlendSaturationOpacity(String blendSaturationOpacity) {
        BlendSaturationOpacity = blendSaturationOpacity;
    }

    public String getBlendSaturationDefaultFile() {
        return BlendSaturationDefaultFile;
    }

    public void setBlendSaturationDefaultFile(String blendSaturationDefaultFile) {
        BlendSaturationDefaultFile = blendSaturationDefaultFile;
    }

    public String getBlendLuminosityStatus() {
        return BlendLuminosityStatus;
    }

    public void setBlendLuminosityStatus(String blendLuminosityStatus) {
        BlendLuminosityStatus = blendLuminosityStatus;
    }

    public String getBlendLuminosityOpacity() {
        return BlendLuminosityOpacity;
    }

    public void setBlendLuminosityOpacity(String blendLuminosityOpacity) {
        BlendLuminosityOpacity = blendLuminosityOpacity;
    }

    public String getBlendLuminosityDefaultFile() {
        return BlendLuminosityDefaultFile;
    }

    public void setBlendLuminosityDefaultFile(String blendLuminosityDefaultFile) {
        BlendLuminosityDefaultFile = blendLuminosityDefaultFile;
    }

    /**
     * Linear burn is separate from the color burn triple; setting one leaves the other as it was.
     */
    public String getBlendLinearBurnStatus() {
        return BlendLinearBurnStatus;
    }

    public void setBlendLinearBurnStatus(String blendLinearBurnStatus) {
        BlendLinearBurnStatus = blendLinearBurnStatus;
    }

    public String getBlendLinearBurnOpacity() {
        return BlendLinearBurnOpacity;
    }

    public void setBlendLinearBurnOpacity(String blendLinearBurnOpacity) {
        BlendLinearBurnOpacity = blendLinearBurnOpacity;
    }

    public String getBlendLinearBurnDefaultFile() {
        return BlendLinearBurnDefaultFile;
    }

    public void setBlendLinearBurnDefaultFile(String blendLinearBurnDefaultFile) {
        BlendLinearBurnDefaultFile = blendLinearBurnDefaultFile;
    }

    /**
     * Fields are neither volatile nor synchronized, so an object filled on one thread and read on
     * another needs a handoff that publishes it.
     */
    public String getBlendSoftLightStatus() {
        return BlendSoftLightStatus;
    }

    public void setBlendSoftLightStatus(String blendSoftLightStatus) {
        BlendSoftLightStatus = blendSoftLightStatus;
    }

    public String getBlendSoftLightOpacity() {
        return BlendSoftLightOpacity;
    }

    public void setBlendSoftLightOpacity(String blendSoftLightOpacity) {
        BlendSoftLightOpacity = blendSoftLightOpacity;
    }

    public String getBlendSoftLightDefaultFile() {
        return BlendSoftLightDefaultFile;
    }

    public void setBlendSoftLightDefaultFile(String blendSoftLightDefaultFile) {
        BlendSoftLightDefaultFile = blendSoftLightDefaultFile;
    }

    /**
     * Subtract is the last triple; its accessors follow the same plain read and write pattern as
     * the rest.
     */
    public String getBlendSubtractStatus() {
        return BlendSubtractStatus;
    }

    public void setBlendSubtractStatus(String blendSubtractStatus) {
        BlendSubtractStatus = blendSubtractStatus;
    }

    public String getBlendSubtractOpacity() {
        return BlendSubtractOpacity;
    }

    public void setBlendSubtractOpacity(String blendSubtractOpacity) {
        BlendSubtractOpacity = blendSubtractOpacity;
    }

    /**
     * Returns the stored reference itself; because String is immutable, the caller cannot change
     * the field through it.
     */
    public String getBlendSubtractDefaultFile() {
        return BlendSubtractDefaultFile;
    }

    /**
     * Stores the argument reference as given, with no copy or check.
     */
    public void setBlendSubtractDefaultFile(String blendSubtractDefaultFile) {
        BlendSubtractDefaultFile = blendSubtractDefaultFile;
    }
}
