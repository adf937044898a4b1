// Stand-in for EasyImage's MediaFile (pl.aprilapps.easyphotopicker; EasyImage is not served here): a
// picked file, of which the app reads `file`.
package pl.aprilapps.easyphotopicker

import java.io.File

class MediaFile(val file: File)
