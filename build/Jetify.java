// Rewrites the android.support libraries in the input folder to androidx, into the output folder.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Bundled with its support libraries, this tool rewrites them to androidx.
 */
public class Jetify {
    public static void main(String[] args) {
        // args[0] is the input folder and args[1] the output folder.
        File in = new File(args[0]), out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (File f : in.listFiles()) {
            // Each top-level entry of the input folder maps to an entry of the same name in the
            // output folder, so subfolders are not walked one by one.
            files.add(new FileMapping(f, new File(out, f.getName())));
        }
        // The default Jetifier config drives the rewrite of every mapped file in one transform
        // call.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(files, true, false);
    }
}
