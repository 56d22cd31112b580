package com.beltetec.allinone.messageallinone.entity;

/**
 * A free app or site. position is its index in the string array list_site_link.
 */
public class EntityItemNoInstall {
    private String name;
    private int image;
    private int position;

    public EntityItemNoInstall(String name, int image, int position) {
        this.name = name;
        this.image = image;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }
}
