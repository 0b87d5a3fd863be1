/*
 * Cuts a bitmap into a grid of equal tiles and saves each tile to storage as a JPEG. Each tile is
 * returned as an ImagePiece that records where it was written.
 */
package com.almetix.iapppdf.util.imagecut;

import android.graphics.Bitmap;

import com.almetix.iapppdf.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSplitter {

    /**
     * 图片切割
     * @param xPiece 横片数
     * @param yPiece 竖片数
     * @param total_pre_path 图片前缀
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece,String total_pre_path) {

        List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPiece * yPiece);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Integer division drops the leftover pixels: width 1000 with xPiece 3 gives 333-pixel
        // tiles, so the rightmost 1-pixel column is never used. A zero xPiece or yPiece throws
        // ArithmeticException here.
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;

        ImagePiece imagePiece;

        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {

                imagePiece = new ImagePiece();
                // Row-major index: with xPiece 3, the tile in row 1, column 2 gets 2 + 1*3 = 5.
                imagePiece.setIndex(j + i * xPiece);
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;

                Bitmap process = Bitmap.createBitmap(bitmap, xValue, yValue,
                        pieceWidth, pieceHeight);

                imagePiece.setBitmap(process);

                // 图片文件名处理，文件夹+文件名
                String fileName = total_pre_path+ System.currentTimeMillis() + "_" + imagePiece.getIndex();

                //保存图片到本地
                FileUtils.saveImage(process, fileName, Bitmap.CompressFormat.JPEG, null);

                // Only the last path segment of the prefix-plus-timestamp string is kept as the
                // name, so any folder part of total_pre_path is dropped.
                imagePiece.setFileName(new File(fileName).getName());

                // The full string is kept here, as it was passed to FileUtils.saveImage.
                imagePiece.setFilePath(fileName);

                pieces.add(imagePiece);
            }
        }

        return pieces;
    }

}
