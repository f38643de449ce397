/*
 * Picasso transformation that writes each bitmap it receives to a fixed file as a JPEG at quality
 * 70, then returns the same bitmap so the load still displays it. After a write with no exception
 * it runs the completion callback; any exception is logged and swallowed, so the callback does not
 * run.
 */
package com.velvetro.pumpa.utils

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.slf4j.LoggerFactory

class SaveTransformation(private val _resultFile: File, private val _completion: Runnable) : Transformation {

    /**
     * Returns true only after the stream is closed and the completion has run; a null photo
     * deletes the file instead, and any caught exception returns false.
     */
    private fun saveToResultFile(photo: Bitmap?): Boolean {
        val imageFile = _resultFile
        if (photo != null) {
            try {
                if (!imageFile.exists()) {
                    val res = imageFile.createNewFile()
                    LOG.debug("Creating image file {} success {}", imageFile, res)
                }
                LOG.info("Compressing image to file {} with current size {} last mod {}", imageFile, imageFile.length(),
                        imageFile.lastModified())
                val out = FileOutputStream(imageFile)
                val success = photo.compress(Bitmap.CompressFormat.JPEG, 70, out)
                // A false result is only logged, so the stream is still closed and the completion
                // still runs.
                if (!success) {
                    LOG.warn("photo.compress returned false")
                }
                out.flush()
                out.close()
                LOG.debug("Image file {} size in Bytes {} last modified", imageFile, imageFile.length(),
                        imageFile.lastModified())
                _completion.run()
                return true
            } catch (e: FileNotFoundException) {
                LOG.error("Could not find result file {} for saving bitmap {}", imageFile, e)
            } catch (e: IOException) {
                LOG.error("Could not save bitmap to file {}: {}", imageFile, e)
            } catch (e: Exception) {
                LOG.error("Could not process bitmap to file {}: {}", imageFile, e)
            }
        } else {
            val status = imageFile.delete()
            LOG.debug("Removing image file {}", status)
        }

        return false
    }

    /**
     * Returning the source itself means Picasso displays the bitmap it decoded, with no copy or
     * recycling.
     */
    override fun transform(source: Bitmap): Bitmap {
        saveToResultFile(source)
        return source
    }

    // A fresh random key each time, so no cached result is reused and the bitmap is always saved
    override fun key(): String {
        return "" + Math.random()
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(SaveTransformation::class.java.simpleName)
    }
}
