// Stand-in for EasyImage's MediaSource (pl.aprilapps.easyphotopicker; EasyImage is not served here):
// where a picked file came from. The stand-in only takes photos with the camera.
package pl.aprilapps.easyphotopicker

enum class MediaSource {
    CAMERA_IMAGE
}
