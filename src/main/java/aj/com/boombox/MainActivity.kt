/*
 * Hands a song file from Flutter to Android's share sheet. When the Dart side calls "shareSong"
 * with a file path string, the activity builds a send intent for that file and opens a chooser.
 * The call is answered once the chooser starts, not when sharing ends, and any other method name
 * gets notImplemented.
 */
package aj.com.boombox

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File

class MainActivity : FlutterActivity() {
    private val  channelName = "channel:aj.co.boombox/share"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        MethodChannel(flutterView,channelName).setMethodCallHandler { call, result ->
            if(call.method == "shareSong"){
                shareFile(call.arguments as String)
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

    private fun shareFile(path:String) {
        val mimeTypeMap:MimeTypeMap = MimeTypeMap.getSingleton()
        val file = File(path)
        // Takes everything after the last dot, so "song.v2.mp3" gives "mp3", and a name with
        // no dot gives the whole name; an unknown extension shares as */*.
        val extension =  file.name.substring(file.name.lastIndexOf(".")+1)
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension) ?: "*/*"
        val shareIntent= Intent(Intent.ACTION_SEND)
        shareIntent.type = mimeType
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under a path it exposes, or getUriForFile throws.
        val fileUri = FileProvider.getUriForFile(applicationContext,"aj.co.boombox.fileProvider",file)
        shareIntent.putExtra(Intent.EXTRA_STREAM,fileUri)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing ${file.name}")
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing ${file.name}")
        // Lets the chosen app read the content URI; without it, the target cannot open the stream.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent,"Share ${file.name}"))
    }
}
