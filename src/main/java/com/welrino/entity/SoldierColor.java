package com.welrino.entity;

/**
 * The soldiers' colours; each gives a material named in lower case, e.g. red_concrete.
 */
public enum SoldierColor {
    RED_CONCRETE,
    BLUE_CONCRETE,
    ORANGE_CONCRETE,
    YELLOW_CONCRETE,
    LIME_CONCRETE,
    PURPLE_CONCRETE,
    PINK_CONCRETE,
    WHITE_CONCRETE
}
