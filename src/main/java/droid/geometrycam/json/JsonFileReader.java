/*
 * Reads a whole file as UTF-8 text and parses it with Gson into the requested class. Any failure,
 * including a parse error, is rethrown as a FilterException with code 1002 and the original
 * message.
 */
package droid.geometrycam.json;

import com.google.gson.Gson;

import droid.geometrycam.errors.FilterException;

import java.io.File;
import java.io.FileInputStream;

import lombok.SneakyThrows;

public class JsonFileReader<T> {

    @SneakyThrows
    public T readJsonFile(String path , Class<T> type){
		File file =  new File(path);
		try {
		FileInputStream fin = new FileInputStream(file);
		byte fileContent[] = new byte[(int) file.length()];
		fin.read(fileContent);
		// create a string from byte array
		String s = new String(fileContent, "UTF-8");
		 fin.close();
		 Gson gson = new Gson();
		 return gson.fromJson(s, type);
		}
		catch(Exception e){
			FilterException fe = new FilterException();
			fe.setMessage(e.getMessage());
			fe.setCode(1002);
			throw fe;
		}
    }
}
