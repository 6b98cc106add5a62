/*
 * Holds one province of the area data, with its cities and each city's counties; every level has a
 * numeric area code in key and a display name in value. Only getters exist, so the fields are
 * filled when the area data is parsed.
 */
package android.ezframework.leesky.com.tdd.base;

import java.util.List;

/**
 * One province of assets/area.txt, with its cities and their counties. Keys are the area codes.
 */
public class Province {
    private int key;
    private String value;
    private List<CitysBean> citys;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    /**
     * The same key and value shape, one level down, with the counties of the city.
     */
    public static class CitysBean {
        private int key;
        private String value;
        private List<CountysBean> countys;

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public List<CountysBean> getCountys() {
            return countys;
        }

        /**
         * Leaf level: a county has only a code and a name.
         */
        public static class CountysBean {
            private int key;
            private String value;

            public int getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
