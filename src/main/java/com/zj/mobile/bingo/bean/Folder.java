package com.zj.mobile.bingo.bean;

import java.util.List;

/**
 * One album folder of the image picker: its name and path, the picture shown as its cover and
 * the pictures it holds.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;
}
