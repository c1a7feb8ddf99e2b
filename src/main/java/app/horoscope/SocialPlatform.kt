/*
 * Maps each platform to a lowercase key; toString returns the key and fromValue resolves it back.
 */
package app.horoscope

enum class SocialPlatform(private val value:String){
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    override fun toString(): String {
        return value
    }

    companion object{
        fun fromValue(value:String?): SocialPlatform {
            for(it in values()){
                if(it.toString() == value) {
                    return it
                }
            }
            // Matching is exact and case-sensitive, so null or "Instagram" falls back to FACEBOOK.
            return FACEBOOK

        }
    }
}
