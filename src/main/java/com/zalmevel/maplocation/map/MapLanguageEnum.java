/*
 * Two constants without fields, whose lowercase names are the values.
 */
package com.zalmevel.maplocation.map;

/**
 * 地图检索结果的语言
 */
public enum MapLanguageEnum {
    chinese,
    english,
}
