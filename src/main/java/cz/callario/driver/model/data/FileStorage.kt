package cz.callario.driver.model.data

import cz.callario.driver.app
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException

class FileStorage {

    /**
     * Copies a file to the application's storage with custom filename.
     * If no custom filename is supplied, original filename is used.
     * Returns [Completable].
     */
    fun copyFileToAppStorage(filePath: String, customTargetName: String? = null): Completable {
        return copyFileToAppStorage(File(filePath), customTargetName)
    }

    /**
     * Copies a file to the application's storage with custom filename.
     * If no custom filename is supplied, original filename is used.
     * Returns [Completable].
     */
    fun copyFileToAppStorage(file: File, customTargetName: String? = null): Completable {
        return Completable.create {
            // A missing source is thrown inside create, so it reaches subscribers as onError
            // rather than escaping the caller.
            if(!file.exists()) throw FileNotFoundException()
            val target = File(app().filesDir, customTargetName ?: file.name)
            // Copying a file onto itself would truncate it, so a source already at the target path
            // completes without copying.
            if(target.absolutePath == file.absolutePath) {
                it.onComplete()
                return@create
            }
            // Overwrite is enabled, so an existing target file with the same name is replaced.
            file.copyTo(target, true)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns file from the application's storage.
     */
    fun getFileFromAppStorage(path: String): File {
        // Unlike the other methods this runs synchronously on the calling thread and throws
        // directly.
        val file = File(app().filesDir, path)
        if(!file.exists()) {
            throw FileNotFoundException()
        }
        return file
    }

    fun deleteFileFromAppStorage(path: String): Completable {
        return Completable.create {
            val file = File(app().filesDir, path)
            // The delete result is ignored, so a missing file still completes normally.
            file.delete()
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun isFileInAppStorage(path: String): Single<Boolean> {
        return Single.create<Boolean> {
            val file = File(app().filesDir, path)
            it.onSuccess(file.exists())
        }.subscribeOn(Schedulers.io())
    }
}
