/*
 * Immutable holder for one advert file, its jump target and type flags.
 */
package com.quadalio.payment.common.bean

class Advert (
    val fileName: String,
    val fileNum: Int,
    val filePath: String,
    val jumpPath: String,
    val isJumpSupport: Int,
    val fileType: Int
)
