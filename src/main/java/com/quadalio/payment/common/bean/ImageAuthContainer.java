package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * 认证流程的图片容器, one for the whole app: the auth screens fill it photo by photo and the submit
 * sends {@link #list}. Same rules as {@link ImageMerchantOpenContainer}.
 */
public final class ImageAuthContainer {

    private static final ImageMerchantOpenContainer images = new ImageMerchantOpenContainer();

    /** The images held, in the order they were added. */
    public static final List<IntoAuthNetImage> list = images.getList();

    private ImageAuthContainer() {
    }

    public static List<IntoAuthNetImage> getList() {
        return list;
    }

    public static void add(IntoAuthNetImage image) {
        images.add(image);
    }

    public static void adds(IntoAuthNetImage image) {
        images.adds(image);
    }

    public static boolean exist(String imageType) {
        return images.exist(imageType);
    }

    public static void remove(String... imageTypes) {
        images.remove(imageTypes);
    }

    public static void remove(IntoAuthNetImage image) {
        images.remove(image);
    }

    public static void clear() {
        images.clear();
    }
}
