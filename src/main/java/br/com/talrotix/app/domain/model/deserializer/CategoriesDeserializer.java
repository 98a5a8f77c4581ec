/*
 * Turns a JSON object holding a "categorias" array into a Category array, with one element per
 * array entry in the same order, each entry mapped on its own.
 */
package br.com.talrotix.app.domain.model.deserializer;

import br.com.talrotix.app.domain.model.Category;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CategoriesDeserializer implements JsonDeserializer<Category[]> {
    @Override
    public Category[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson maps each entry instead of the deserialization context, so adapters
        // registered on the calling Gson are not applied to the Category elements.
        final Gson gson = new Gson();
        final JsonArray jsonArray = json.getAsJsonObject().getAsJsonArray("categorias");
        final int lenght = jsonArray.size();
        final Category[] categories = new Category[lenght];
        for (int i = 0; i < lenght; i++) {
            final JsonElement jsonElement = jsonArray.get(i);
            categories[i] = gson.fromJson(jsonElement, Category.class);
        }
        return categories;
    }
}
