package com.torlebex.qmuser.model.entity;

/**
 * One button of a mine tab panel as MineFunctionView draws it: text, icon and its size in dp, the
 * number above the text, and the red point (a dot, a number or a short text).
 */
public class MineCustomFunctionEntity {
    private String text;
    private String imageUri;
    private int imageWidth;
    private int imageHeight;
    private String number;
    private RedPointType redPointType;
    private String redPointNumStr;
    private String redPointString;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public RedPointType getRedPointType() {
        return redPointType;
    }

    public void setRedPointType(RedPointType redPointType) {
        this.redPointType = redPointType;
    }

    public String getRedPointNumStr() {
        return redPointNumStr;
    }

    public void setRedPointNumStr(String redPointNumStr) {
        this.redPointNumStr = redPointNumStr;
    }

    public String getRedPointString() {
        return redPointString;
    }

    public void setRedPointString(String redPointString) {
        this.redPointString = redPointString;
    }

    /**
    * No number to show: none, or zero.
    */
    public boolean isNumberEmptyOrZero() {
       if (number == null || number.trim().isEmpty()) {
           return true;
       }
       try {
           return Double.parseDouble(number.trim()) == 0;
       } catch (NumberFormatException e) {
           return false;
       }
    }

    public enum RedPointType {
       NULL, NORMAL, NUM, TEXT
    }
}
