package q9

import java.io.Serializable

/** The crop, the next crop below it (if any) and its position. */
class CropReferences(val crop: CropImage, val nextCrop: CropImage?, val position: Int) : Serializable
