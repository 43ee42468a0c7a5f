/*
 * Stand-in for the Boxing media picker library, which no package registry here serves: a picked video.
 */
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

public class VideoMedia extends BaseMedia {
    public VideoMedia(String path) {
        super(path);
    }
}
