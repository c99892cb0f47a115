/*
 * Splits an android.graphics.Matrix into translation, scale and rotation held in public fields,
 * reusing one nine-value buffer per instance. The fields mean nothing until decompose has been
 * called; toString prints them.
 */
package com.obvolio.obvolioTV.editor.util;

import android.graphics.Matrix;

public class MatrixDecomposition {

    public float translateX;
    public float translateY;
    public float scaleX;
    public float scaleY;
    public float rotation; // in radians; see getRotationDegrees() for degrees

    private final float[] matrixValues = new float[9];

    public float getRotationDegrees() {
        return (float) (rotation / Math.PI * 180.0);
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Scale X is the length of the first row (a, b). Scale Y is the length of the second row,
     * negated when the determinant is negative so that a reflection is kept. For a pure rotation
     * by θ, a = cos θ and b = −sin θ, so atan2(−b, a) gives θ back.
     */
    public void decompose(Matrix matrix) {
        matrix.getValues(matrixValues);
        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
        float a = matrixValues[Matrix.MSCALE_X];
        float b = matrixValues[Matrix.MSKEW_X];
        float c = matrixValues[Matrix.MSKEW_Y];
        float d = matrixValues[Matrix.MSCALE_Y];

        final float delta = a * d - b * c;
        scaleX = (float) Math.sqrt(a * a + b * b);
        scaleY = (float) Math.sqrt(c * c + d * d) * Math.signum(delta);
        rotation = (float) Math.atan2(-b, a);
    }

    @Override
    public String toString() {
        return "MatrixUtil{" +
                "translateX=" + translateX +
                ", translateY=" + translateY +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", rotation=" + rotation +
                "}";
    }
}
