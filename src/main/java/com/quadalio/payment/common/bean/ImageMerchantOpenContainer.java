package com.quadalio.payment.common.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 待上传图片的容器。Each image carries its imageType: add keeps one image per type (a new photo of
 * the same type replaces the old one), adds keeps several images of one type (e.g. door photos).
 */
public class ImageMerchantOpenContainer {

    private final List<IntoAuthNetImage> list = new ArrayList<>();

    public List<IntoAuthNetImage> getList() {
        return list;
    }

    /** Adds the image, replacing any image of the same type. */
    public void add(IntoAuthNetImage image) {
        remove(image.getFileType());
        list.add(image);
    }

    /** Adds the image next to the ones of the same type already held. */
    public void adds(IntoAuthNetImage image) {
        list.add(image);
    }

    public boolean exist(String imageType) {
        for (IntoAuthNetImage image : list) {
            if (imageType.equals(image.getFileType())) {
                return true;
            }
        }
        return false;
    }

    /** Removes every image of the given types. */
    public void remove(String... imageTypes) {
        List<String> types = Arrays.asList(imageTypes);
        Iterator<IntoAuthNetImage> it = list.iterator();
        while (it.hasNext()) {
            if (types.contains(it.next().getFileType())) {
                it.remove();
            }
        }
    }

    /** Removes this one image (the same object), leaving others of its type. */
    public void remove(IntoAuthNetImage image) {
        Iterator<IntoAuthNetImage> it = list.iterator();
        while (it.hasNext()) {
            if (it.next() == image) {
                it.remove();
                return;
            }
        }
    }

    public void clear() {
        list.clear();
    }
}
