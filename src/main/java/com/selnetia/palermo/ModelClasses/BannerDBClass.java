/*
 * Plain banner record: an id, two images, a target, a slogan and a long insertion timestamp.
 */
package com.selnetia.palermo.ModelClasses;

public class BannerDBClass {
    public int IDBannerApp;
    public String ImmagineOrizzontale;
    public String ImmagineVerticale;
    public String UrlActivity;
    public String Slogan;
    public long TimestampInserimento;
}
