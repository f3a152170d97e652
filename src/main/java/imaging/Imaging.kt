// Image decoding: the header listener that sets up each decode, and the decode callback type.
package imaging

import android.graphics.ImageDecoder

/** Decodes into a software bitmap, whose pixels can be read and copied; adapter started the decode. */
class HeaderListener(adapter: Any?) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}

interface DecodeCallback
