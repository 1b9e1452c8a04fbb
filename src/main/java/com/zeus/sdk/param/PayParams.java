/*
 * Holds what the game is buying as plain mutable fields, filled through the setters before a
 * payment starts. OrderManager.orderToServer sends the product id, name, price and buy count to
 * the server, and it copies the product id and price again into the PayOrder it hands back. The
 * description, coin count and extension are only stored here and read back through their getters.
 */
package com.zeus.sdk.param;

/**
 * What the game buys; the extension comes from the server's order.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The price is a whole number that OrderManager sends unchanged and copies into the PayOrder.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
