/*
 * Deletes the files directly inside the app's ride-end and reports external files directories,
 * then logs whether both passes succeeded. Subdirectories are not walked into. Deleting a
 * non-empty subdirectory fails and counts as a failure.
 */
package nz.co.norronia.driver.android.tool

import android.content.Context
import android.util.Log
import java.io.File

class PicturesRemover {
    fun deleteAllPictures(context: Context) {
        val rideEndDir = context.getExternalFilesDir("ride-end")
        val reportsDir = context.getExternalFilesDir("reports")

        // Each result is kept separately, so the reports directory is still processed when the
        // ride-end pass fails.
        val rideEndDeleted = deleteAllFilesInDir(rideEndDir)
        val reportsDeleted = deleteAllFilesInDir(reportsDir)

        Log.d("bg-picture-deletion", "deleted all pictures: ${rideEndDeleted && reportsDeleted}")
    }

    private fun deleteAllFilesInDir(directory: File?): Boolean {
        var success = true

        // A null or missing directory counts as success, since there is nothing to delete.
        if (directory != null
            && true == directory.exists()
            && directory.isDirectory) {
            val allFiles = directory.listFiles()

            // listFiles returns null when the directory cannot be listed, which counts as a
            // failure.
            if (allFiles == null) {
                success = false
            } else {
                /*
                 * As soon as one of the files could not be deleted
                 * it'll stop deleting others and return false.
                 */
                for(file in allFiles) {
                    // Logged before delete runs, so this message appears even for a file that is
                    // then not deleted.
                    Log.d("bg-picture-deletion", "Deleted ${file.absolutePath}")
                    success = success && file.delete()

                    if(!success) {
                        break
                    }
                }
            }
        }

        return success
    }
}
