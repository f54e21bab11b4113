/*
 * Serializable record of an uploaded image's ID and type.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class UploadImageR : Serializable {
    /**
     * imageType : type
     * id : id
     */

    var imageType : String=""
    var id :String= ""

    /**
     * The only constructor; it takes id first, then imageType.
     */
    constructor(id: String, imageType: String) {
        this.id = id
        this.imageType = imageType
    }
}
