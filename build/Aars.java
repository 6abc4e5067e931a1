// Build step, run by exec-maven-plugin as a single source file: unpacks the AARs that
// maven-dependency-plugin listed (their classes into target/classes or target/test-classes)
// and runs Debian's aapt once to make R for the app and every library, and target/app.ap_.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aars {
    public static void main(String[] args) throws Exception {
        // args[0] is the build output folder that holds the two list files; args[1] is passed to
        // aapt after -I.
        Path target = Paths.get(args[0]);
        List<String> res = new ArrayList<>(List.of("-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        // Each pair names a list file and the classes folder its AARs feed, so test-only AARs
        // never reach the app's classes.
        for (String[] list : new String[][]{{"app-aars.txt", "classes"}, {"test-aars.txt", "test-classes"}}) {
            Path listFile = target.resolve(list[0]);
            // A missing or blank list file means no AARs of that kind; trim drops the trailing
            // newline so the last path stays intact.
            String text = Files.exists(listFile) ? Files.readString(listFile).trim() : "";
            // Entries are joined by the platform path separator, so "a:b" on Unix gives two AARs;
            // empty text must give no entries rather than one empty path.
            for (String aar : text.isEmpty() ? new String[0] : text.split(File.pathSeparator)) {
                // Each AAR unpacks into target/aars/<its file name>.
                Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
                unzip(Files.newInputStream(Paths.get(aar)), dir);
                Path classes = target.resolve(list[1]);
                if (Files.exists(dir.resolve("classes.jar"))) unzip(Files.newInputStream(dir.resolve("classes.jar")), classes);
                if (Files.exists(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
                    }
                }
                Path r = dir.resolve("res");
                // Only app AARs add resource folders; resources from test AARs are unpacked but
                // never passed to aapt.
                if (Files.isDirectory(r) && list[1].equals("classes")) {
                    // The rewrite must finish before aapt reads this folder.
                    fixIds(r);
                    res.add("-S");
                    res.add(r.toString());
                    // The library manifest's package attribute is collected so aapt also writes an
                    // R class in that package; a manifest without one is skipped.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // -m creates package folders under -J and -f overwrites old output. --auto-add-overlay
        // lets library folders add resources the app lacks, and app res comes first so it wins any
        // clash.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-A", "src/main/assets"));
        cmd.addAll(res);
        // Packages are joined with colons, so two libraries give "a.b:c.d"; the flag is left out
        // when there are none.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        cmd.addAll(List.of("-J", r.toString(), "-F", target.resolve("app.ap_").toString()));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        // A nonzero exit stops the build here, so no later step runs against a stale R or app.ap_.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    // aapt v1 knows no <id name="x"/> shorthand
    static void fixIds(Path res) throws IOException {
        // Only folders named values or values-<qualifier> are scanned.
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path values : dirs) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(values, "*.xml")) {
                    for (Path f : files) {
                        String s = Files.readString(f);
                        // For example <id name="toolbar"/> becomes <item type="id"
                        // name="toolbar"/>; a tag with other attributes is not matched and stays
                        // as it is.
                        String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        if (!t.equals(s)) Files.writeString(f, t);
                    }
                }
            }
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the stream only to the end of the current entry;
                    // REPLACE_EXISTING lets reruns and overlapping jars overwrite earlier files.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
