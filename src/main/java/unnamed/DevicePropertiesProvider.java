/*
 * Loads a list of manufacturer and model pairs from a JSON asset once, at construction, and
 * exposes that list. The constructor calls loadManufacturerModels. That method reads the whole
 * asset into one string, parses its manufacturerAndModel array and appends one ManufacturerModel
 * per entry to manufacturerModels. A read or parse failure is logged, and the list keeps whatever
 * entries were added before the failure.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the list of predefined devices by parsing "device_properties_override_options.json" which defines
 * a list of manufacturers and corresponding models.
 */
public class DevicePropertiesProvider {
    private Context context;
    /**
     * Initialized before the constructor body runs, so loadManufacturerModels can append to it
     * from the constructor.
     */
    private ManufacturerModelList manufacturerModels = new ManufacturerModelList();

    public DevicePropertiesProvider(Context context) {
        this.context = context;
        loadManufacturerModels();
    }

    /**
     * Reads and returns the file "device_properties_override_options.json"
     *
     * @return the json file contents.
     * @throws IOException if the asset cannot be read.
     */
    private String readOverrideJson() throws IOException {
        AssetManager lAsset = context.getAssets();
        InputStream lStream = lAsset.open("device_properties_override_options.json");

        BufferedReader reader = new BufferedReader(new InputStreamReader(lStream));
        StringBuilder source = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, which leaves the JSON parse unchanged because
            // raw line breaks carry no meaning between JSON tokens.
            source.append(line);
        }
        reader.close();

        return source.toString();
    }

    private void loadManufacturerModels() {
        try {
            String json = readOverrideJson();
            JSONObject obj = new JSONObject(json);
            JSONArray manufacturerAndModels = obj.getJSONArray("manufacturerAndModel");

            // Entries are appended in array order. A missing manufacturer or model key throws
            // JSONException and stops the loop. For example, with three entries where the second
            // lacks model, only the first is kept.
            for (int i = 0; i < manufacturerAndModels.length(); i++) {
                JSONObject manufacturerAndModel = manufacturerAndModels.getJSONObject(i);

                String manufacturer = manufacturerAndModel.getString("manufacturer");
                String model = manufacturerAndModel.getString("model");

                manufacturerModels.add(new ManufacturerModel(manufacturer, model));
            }
        } catch (IOException e) {
            Log.e("quarenex_PredefinedDevicePropertiesProvider", e.toString());
        } catch (JSONException e) {
            Log.e("quarenex_PredefinedDevicePropertiesProvider", e.toString());
        }
    }

    /**
     * Returns the same list object on every call rather than a copy, so a change made by one
     * caller is seen by all holders.
     */
    public ManufacturerModelList getManufacturerModels() {
        return manufacturerModels;
    }

    public static class ManufacturerModel {
        public String manufacturer;
        public String model;

        public ManufacturerModel(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }
    }

    /**
     * Names the list type so callers need no generic parameter.
     */
    public static class ManufacturerModelList extends ArrayList<ManufacturerModel> {
    }
}
