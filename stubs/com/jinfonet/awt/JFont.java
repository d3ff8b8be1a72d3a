// Stand-in for the report engine's font: a java.awt.Font that also names the font a browser is
// to use for it.
package com.jinfonet.awt;

import java.awt.Font;

public class JFont extends Font {
    private static final long serialVersionUID = 1L;
    private final String mapFontName;

    public JFont(String name, int style, int size, String mapFontName) {
        super(name, style, size);
        this.mapFontName = mapFontName;
    }

    /** Null when the font is mapped to no other name. */
    public String getMapFontName() {
        return mapFontName;
    }
}
