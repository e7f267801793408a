/*
 * Reads the properties file whose path is the first argument and, unless its "eula" key is exactly
 * "true", asks on standard input for acceptance. main loads the file and hands over to getUserResp
 * when the key differs or loading throws an IOException. getUserResp either calls generateFile or
 * exits with status 1. generateFile replaces the file with one holding "eula=true", exiting with
 * status 1 on any I/O error.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

public class Main {

    public static void main(String[] args) {

        final String filePath;

        try {
            // With no argument, args[0] throws; that is rethrown as IllegalArgumentException so
            // startup stops with a message naming the missing path.
            filePath = args[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Startup argument \"path\" it's missing. Please define the path to eula.txt file.");
        }

        System.out.println("By compiling and using this project, you acknowledge and agree to the following terms:");
        System.out.println("1. You accept the End User License Agreement (EULA) of Minecraft, available at https://www.minecraft.net/en-us/eula.");
        System.out.println("2. You accept the End User License Agreement (EULA) of PaperMC, available at https://github.com/PaperMC/Paper/blob/master/LICENSE.md.");
        System.out.println("By accepting these terms, you agree not to modify, distribute, or create derivative works from this project in a way that violates the terms of the above-mentioned EULAs.");

        final Properties properties = new Properties();

        try {
            FileInputStream stream = new FileInputStream(filePath);

            properties.load(stream);
            stream.close();

            // The comparison is case-sensitive, so "eula=TRUE" still leads to the prompt.
            if ("true".equals(properties.get("eula"))) {
                System.out.println("Eula already accepted.");

                System.exit(0);
            } else {
                // The "eula" key is not true or is missing.
                getUserResp(filePath);
            }

        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing file also lands here, and an
            // accepted prompt then creates it.
            System.out.println("Eula.txt corrupted, or malformed.");

            getUserResp(filePath);
        }
    }

    private static void getUserResp(String filePath) {
        Scanner scanner = new Scanner(System.in);
        String response;

        System.out.println("Do you accept these terms? (Type \"yes\" or \"y\" to accept)");

        // next() reads only the first whitespace-separated token, so "yes please" is accepted;
        // input that ends before any token counts as not accepted.
        response = scanner.hasNext() ? scanner.next() : "";
        // Closing the Scanner also closes System.in, which is safe here only because this method
        // reads once.
        scanner.close();

        // equalsIgnoreCase lets "Y", "Yes" and "YES" count as acceptance too.
        if (response.equalsIgnoreCase("yes") || response.equalsIgnoreCase("y")) {
            System.out.println("------------------------------------------------[Output]----------------------------------------------------------");
            generateFile(filePath);
            System.out.println("-------------------------------------------------[END]------------------------------------------------------------");
        } else {
            System.out.println("Eula not accepted, exiting.");
            // A non-zero status stops a launcher script from starting the server.
            System.exit(1);
        }
    }

    private static void generateFile(String filePath) {

        try {
            File file = new File(filePath);

            // createNewFile returns false for an existing file, so deleting first is what lets
            // creation succeed; a failed delete aborts through the IOException handler below.
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("Eula.txt deleted");
                } else {
                    throw new IOException("Error while deleting eula.txt.");
                }
            }

            if (file.createNewFile()) {
                System.out.println("File eula.txt created.");
            } else {
                throw new IOException("File not created.");
            }

            FileWriter writer = new FileWriter(filePath);

            // No trailing newline is needed; Properties.load still reads this as key "eula" with
            // value "true".
            writer.write("eula=true");

            writer.close();

        } catch (FileNotFoundException e) {
            // This handler must stay above the IOException one, since FileNotFoundException is its
            // subclass; both end with status 1.
            System.out.println("File not found:");
            e.printStackTrace();
            System.exit(1);
        } catch (IOException e) {
            System.out.println("An error occurred:");
            e.printStackTrace();
            System.exit(1);
        }
    }
}
