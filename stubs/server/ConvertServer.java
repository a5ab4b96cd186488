// Replacement for the app's conversion server, which can't be had here: a small working server.
// Run: java stubs/server/ConvertServer.java [port]   (default 8080, the port of main_uri)
// POST /convert, multipart parts "convert_type" (the target extension) and "file_to_convert":
// converts the file with Debian's tools (ffmpeg for image, audio and video targets, bsdtar from
// libarchive-tools for archives, pandoc for e-books and documents), stores it in ./uploads and
// answers {"success":1,"converted_files":["uploads/<name>.<ext>"]}, or {"success":0} on failure.
// GET /uploads/<file> serves the converted bytes, 404 when there is none.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertServer {
    static final List<String> MEDIA = Arrays.asList("jpg", "png", "gif", "bmp", "tiff", "webp",
            "mp3", "wav", "aac", "ogg", "flac", "m4a", "mp4", "avi", "mkv", "mov", "webm");
    static final List<String> IMAGES = MEDIA.subList(0, 6);
    static final List<String> AUDIO = MEDIA.subList(6, 12);
    static final List<String> ARCHIVES = Arrays.asList("zip", "7z", "tar", "cpio", "iso");
    static final List<String> DOCUMENTS = Arrays.asList("epub", "fb2", "html", "txt", "docx", "odt");
    static final Path UPLOADS = Paths.get("uploads").toAbsolutePath();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Files.createDirectories(UPLOADS);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/convert", ConvertServer::convert);
        server.createContext("/uploads/", ConvertServer::download);
        server.start();
        System.out.println("Conversion server on port " + port + ", files in " + UPLOADS);
    }

    static void convert(HttpExchange exchange) throws IOException {
        String reply = "{\"success\":0}";
        try {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            readMultipart(exchange, parts, fileNames);
            String type = parts.containsKey("convert_type")
                    ? new String(parts.get("convert_type"), StandardCharsets.UTF_8).trim().toLowerCase() : "";
            String name = fileNames.get("file_to_convert");
            if (type.matches("[a-z0-9]+") && name != null) {
                Path work = Files.createTempDirectory("convert");
                Path in = work.resolve(Paths.get(name).getFileName().toString());
                Files.write(in, parts.get("file_to_convert"));
                String base = in.getFileName().toString().replaceFirst("\\.[^.]*$", "");
                Path out = UPLOADS.resolve(base + "." + type);
                Files.deleteIfExists(out);
                if (run(command(type, in, out), work) && Files.isRegularFile(out)) {
                    reply = "{\"success\":1,\"converted_files\":[\"uploads/" + out.getFileName() + "\"]}";
                }
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            System.err.println("conversion failed: " + e);
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> command(String type, Path in, Path out) {
        if (ARCHIVES.contains(type)) {
            // The entries of the uploaded archive, written again in the format the extension names.
            return Arrays.asList("bsdtar", "-a", "-cf", out.toString(), "@" + in);
        }
        List<String> cmd = new ArrayList<>();
        if (MEDIA.contains(type)) {
            cmd.addAll(Arrays.asList("ffmpeg", "-y", "-i", in.toString()));
            if (IMAGES.contains(type)) {
                // An image from a video (or an image) takes one frame.
                cmd.addAll(Arrays.asList("-frames:v", "1"));
            } else if (AUDIO.contains(type)) {
                cmd.add("-vn");
            }
        } else if (DOCUMENTS.contains(type)) {
            cmd.addAll(Arrays.asList("pandoc", in.toString()));
            if (type.equals("txt")) {
                cmd.addAll(Arrays.asList("-t", "plain"));
            }
            cmd.add("-o");
        } else {
            throw new IllegalArgumentException("unknown target " + type);
        }
        cmd.add(out.toString());
        return cmd;
    }

    static boolean run(List<String> cmd, Path dir) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("tool.log").toFile()).start();
        return process.waitFor() == 0;
    }

    /** Splits a multipart/form-data body into its parts, by name; file parts also give their file name. */
    static void readMultipart(HttpExchange exchange, Map<String, byte[]> parts, Map<String, String> fileNames)
            throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                // The part's bytes end before the CRLF that precedes the next delimiter.
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    fileNames.put(name, fileName);
                }
            }
            start = next;
        }
    }

    static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/uploads/".length());
        Path file = UPLOADS.resolve(name).normalize();
        if (!file.getParent().equals(UPLOADS) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
