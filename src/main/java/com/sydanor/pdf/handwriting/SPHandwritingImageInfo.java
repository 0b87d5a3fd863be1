package com.sydanor.pdf.handwriting;

/**
 * The result of saving one page's handwriting as an image, keyed by page index in the
 * SparseArray the save tasks hand back. The image saving mode is not offered by this build, so no
 * task fills one yet.
 */
public class SPHandwritingImageInfo {
}
