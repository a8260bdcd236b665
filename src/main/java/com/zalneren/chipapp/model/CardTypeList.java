/*
 * Pairs an integer card image value with an integer code, both set by the constructor, and the
 * code also has a setter.
 */
package com.zalneren.chipapp.model;

public class CardTypeList {

    private int code;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code){
        this.code = code;
    }

    private int cardImage;

    public int getCardImage() {
        return this.cardImage;
    }

    /**
     * The image comes first and the code second, the reverse of the field declaration order.
     */
    public CardTypeList( int cardImage,int code){
        this.code = code;
        this.cardImage = cardImage;

    }

    public void setCardImage(){
    }


}
