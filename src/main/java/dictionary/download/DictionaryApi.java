package dictionary.download;

import com.zennobex.common.domain.DictionaryItems;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The dictionary server: the dictionaries for a locale; ids are the installed ones, ";"-separated. */
public interface DictionaryApi {
    @GET("dictionary/config")
    Call<DictionaryItems> getDictionaryConfig(@Query("locale") String locale, @Query("version") int version,
                                              @Query("ids") String ids);
}
