/*
 * Stand-in for the Boxing media picker library, which no package registry here serves: what the
 * picker is asked to choose.
 */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode {SINGLE_IMG, VIDEO}

    private final Mode mode;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
