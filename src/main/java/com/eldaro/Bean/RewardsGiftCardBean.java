package com.eldaro.Bean;

/**
 * One gift card offered for redeeming reward points, as listed by the server ("responseArr" of the
 * gift card request) and shown by RewardsGiftCardAdapter.
 */
public class RewardsGiftCardBean {

    private String description;
    private String imageUrl;
    private String sku;
    private String fixed;
    private String currencyCode;
    private int minPrice;
    private int maxPrice;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * 0 means the card has no minimum; the adapter then hides the label.
     */
    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * 0 means the card has no maximum; the adapter then hides the label.
     */
    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }
}
