#!/usr/bin/env python3
# Developer tool: writes plain resources for every R.* that the code uses and res/ lacks
# (layouts with the views each file looks up, by their cast types; menus; ids; strings; colours;
# placeholder PNGs). Existing layouts, menus and drawables are kept; gen_*.xml and ids.xml are
# rewritten. Hand-written resources go in the other files. Run from anywhere: python3 build/tools/gen-resources.py
import os, re, sys, zlib, struct, hashlib, collections

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = ROOT + '/src/main/java'
RES = ROOT + '/src/main/res'
only_missing = True

files = {}
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java'):
            p = os.path.join(d, f)
            files[p] = open(p, encoding='utf-8', errors='replace').read()

def human(name):
    n = re.sub(r'^(txt|tv|text|btn|button|et|edt|edit|img|iv|ll|rl|lay|layout|lv|rv|sp|spn|cb|chk|rb)_', '', name)
    n = re.sub(r'_(txt|tv|text|btn|button|et|edt|img|iv|ll|rl|layout|lay|lv|rv)$', '', n)
    n = re.sub(r'([a-z])([A-Z])', r'\1 \2', n).replace('_', ' ').strip()
    return (n[:1].upper() + n[1:]) if n else name

WIDGETS = set('''TextView Button ImageView EditText ListView LinearLayout RelativeLayout FrameLayout ScrollView Spinner CheckBox
RadioButton RadioGroup ProgressBar WebView Switch SeekBar GridView ExpandableListView AutoCompleteTextView TableLayout TableRow
HorizontalScrollView ImageButton ToggleButton RatingBar TimePicker DatePicker CalendarView VideoView View ViewGroup
CheckedTextView NumberPicker ViewFlipper TextClock Chronometer MultiAutoCompleteTextView'''.split())
TEXTUAL = {'TextView', 'Button', 'CheckBox', 'RadioButton', 'ToggleButton', 'Switch', 'CheckedTextView', 'TextviewFont',
           'ButtonFont', 'SwitchCompat', 'AppCompatButton', 'AppCompatTextView'}
EDIT = {'EditText', 'AutoCompleteTextView', 'EditTextFont', 'MEditText', 'DelayAutoCompleteTextView', 'AppCompatEditText',
        'MultiAutoCompleteTextView', 'TextInputEditText'}
BIG = {'ListView', 'RecyclerView', 'ViewPager', 'WebView', 'GridView', 'ExpandableListView', 'PullToRefreshListView',
       'PullAndLoadListView', 'CustomViewPager', 'SwipeRefreshLayout', 'LineChart', 'BarChart', 'XYPlot', 'MapView',
       'ZXingScannerView', 'FrameLayout'}

def fqn(simple, text):
    if simple in WIDGETS:
        return simple
    m = re.search(r'^import\s+([\w.]+\.' + re.escape(simple) + r');', text, re.M)
    if m:
        name = m.group(1)
        if name.startswith('android.widget.') or name.startswith('android.webkit.') or name.startswith('android.view.'):
            return simple
        return name
    pkg = re.search(r'^package\s+([\w.]+);', text, re.M).group(1)
    if os.path.exists(os.path.join(SRC, pkg.replace('.', '/'), simple + '.java')):
        return pkg + '.' + simple
    return None

layouts = collections.OrderedDict()  # name -> OrderedDict(id -> type)
toolbar_children = collections.defaultdict(set)
menus = collections.defaultdict(list)

ID_RE = re.compile(r'(?:\(\s*([\w.]+)\s*\)\s*)?(?:\(?\s*([A-Za-z_][\w.]*?(?:\(\))?)\s*\)?\s*\.)?findViewById\(\s*R\.id\.(\w+)\s*\)')
for p, t in files.items():
    refs = [(m.start(), m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)', t)]
    for _, l in refs:
        layouts.setdefault(l, collections.OrderedDict())
    var_layout = {}
    for m in re.finditer(r'(\w+)\s*=\s*[^;=]*?inflate\(\s*R\.layout\.(\w+)', t):
        var_layout[m.group(1)] = m.group(2)
    for m in re.finditer(r'(\w+)\.setContentView\(\s*R\.layout\.(\w+)', t):
        var_layout[m.group(1)] = m.group(2)
    main = None
    m = re.search(r'(?<![\w.])setContentView\(\s*R\.layout\.(\w+)', t)
    if m:
        main = m.group(1)
    toolbars = set(re.findall(r'(\w+)\s*=\s*\(\s*Toolbar\s*\)', t))
    for m in ID_RE.finditer(t):
        cast, var, idn = m.group(1), m.group(2), m.group(3)
        if not cast:  # an uncast findViewById takes the declared type of the field it is assigned to
            lhs = re.search(r'(\w+)\s*=\s*$', t[max(0, m.start() - 80):m.start() + (len(m.group(0)) - len(m.group(0).lstrip()))])
            if lhs:
                d = re.search(r'([A-Z][\w.]*)\s+(?:\w+\s*,\s*)*' + lhs.group(1) + r'\s*[;,=]', t)
                if d and d.group(1) not in ('View', 'return'):
                    cast = d.group(1)
        typ = None
        if cast:
            simple = cast.split('.')[-1]
            typ = cast if '.' in cast else fqn(simple, t)
            if typ is None:
                typ = simple
        if var and var in toolbars:
            toolbar_children[(main or (refs[0][1] if refs else None))].add((idn, typ))
            continue
        if var and var in ('getActivity()', 'getActivity', 'mActivity', 'activity', 'context', 'mContext'):
            continue
        target = None
        if var and var in var_layout:
            target = var_layout[var]
        elif not var or var in ('this',):
            target = main
        if target is None:
            prev = [l for pos, l in refs if pos < m.start()]
            target = prev[-1] if prev else (refs[0][1] if refs else None)
        if target is None:
            continue
        lay = layouts.setdefault(target, collections.OrderedDict())
        if idn not in lay or (lay[idn] is None and typ):
            lay[idn] = typ
    for m in re.finditer(r'inflate\(\s*R\.menu\.(\w+)', t):
        items = re.findall(r'case\s+R\.id\.(\w+)\s*:', t) + re.findall(r'findItem\(\s*R\.id\.(\w+)', t)
        looked = set(mm.group(3) for mm in ID_RE.finditer(t))
        for i in items:
            if i not in looked and i not in menus[m.group(1)]:
                menus[m.group(1)].append(i)

def tag_for(typ):
    if not typ:
        return 'TextView'
    simple = typ.split('.')[-1]
    if simple in ('View', 'ViewGroup'):
        return 'View' if simple == 'View' else 'LinearLayout'
    return typ

def view_xml(idn, typ, indent='        '):
    tag = tag_for(typ)
    simple = tag.split('.')[-1]
    attrs = ['android:id="@+id/%s"' % idn, 'android:layout_width="match_parent"']
    if simple in BIG:
        attrs.append('android:layout_height="0dp"')
        attrs.append('android:layout_weight="1"')
    elif simple == 'View':
        attrs.append('android:layout_height="1dp"')
    else:
        attrs.append('android:layout_height="wrap_content"')
    if simple in TEXTUAL:
        attrs.append('android:text="%s"' % human(idn))
    if simple in EDIT:
        attrs.append('android:hint="%s"' % human(idn))
    if simple in ('LinearLayout',):
        attrs.append('android:orientation="vertical"')
    if simple in ('ImageView', 'ImageButton', 'CircleImageView'):
        attrs[1] = 'android:layout_width="48dp"'
        attrs[2] = 'android:layout_height="48dp"'
    if simple == 'TextInputLayout':
        return ('%s<%s\n%s    %s>\n%s    <EditText android:layout_width="match_parent" android:layout_height="wrap_content" android:hint="%s" />\n%s</%s>\n'
                % (indent, tag, indent, ('\n' + indent + '    ').join(attrs), indent, human(idn), indent, tag))
    return '%s<%s\n%s    %s />\n' % (indent, tag, indent, ('\n' + indent + '    ').join(attrs))

os.makedirs(RES + '/layout', exist_ok=True)
for name, ids in layouts.items():
    path = RES + '/layout/%s.xml' % name
    if only_missing and os.path.exists(path):
        continue
    body = ''
    tb = toolbar_children.get(name, set())
    for idn, typ in ids.items():
        if typ and typ.endswith('Toolbar') and tb:
            kids = ''.join(view_xml(k, kt, '            ') for k, kt in sorted(tb, key=lambda x: x[0]))
            body += ('        <%s\n            android:id="@+id/%s"\n            android:layout_width="match_parent"\n'
                     '            android:layout_height="wrap_content">\n%s        </%s>\n' % (typ, idn, kids, typ))
        else:
            body += view_xml(idn, typ)
    with open(path, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n'
                '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
                '    xmlns:app="http://schemas.android.com/apk/res-auto"\n'
                '    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n'
                '    android:orientation="vertical"\n    android:padding="8dp">\n' + body + '</LinearLayout>\n')

# Generated views whose tag no longer matches the type the code casts them to (the cast's class
# was missing when the layout was written): retyped in place, and unwrapped from the form's
# ScrollView when they now hold a list or pager.
for name, ids in layouts.items():
    path = RES + '/layout/%s.xml' % name
    if not os.path.exists(path):
        continue
    s = open(path).read()
    if 'xmlns:app' not in s or 'android:padding="8dp">' not in s:
        continue
    t = s
    for idn, typ in ids.items():
        if not typ or (typ.endswith('Toolbar')):
            continue
        m = re.search(r'( *)<([\w.]+)\n\s*android:id="@\+id/%s"[^>]*?/>\n' % idn, t)
        if m and m.group(2) in ('TextView', 'View', 'LinearLayout') and m.group(2) != tag_for(typ):
            t = t[:m.start()] + view_xml(idn, typ, m.group(1)) + t[m.end():]
    if t != s and 'layout_weight' in t and t.startswith('<?xml version="1.0" encoding="utf-8"?>\n<ScrollView'):
        t = t.replace('<ScrollView xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent">\n<LinearLayout\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n',
                      '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n', 1)
        t = t.replace('\n</ScrollView>\n', '\n')
    if t != s:
        open(path, 'w').write(t)

os.makedirs(RES + '/menu', exist_ok=True)
for name in set(re.findall(r'R\.menu\.(\w+)', ''.join(files.values()))):
    path = RES + '/menu/%s.xml' % name
    if only_missing and os.path.exists(path):
        continue
    items = ''.join('    <item\n        android:id="@+id/%s"\n        android:title="%s"\n        app:showAsAction="ifRoom" />\n'
                    % (i, human(i)) for i in menus.get(name, []))
    with open(path, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android"\n'
                '    xmlns:app="http://schemas.android.com/apk/res-auto">\n' + items + '</menu>\n')

alltext = ''.join(files.values())
# ids that are referenced but not in any layout/menu: values/ids.xml
have = set()
for d in ('layout', 'menu'):
    for f in os.listdir(RES + '/' + d):
        have |= set(re.findall(r'@\+id/(\w+)', open(RES + '/' + d + '/' + f).read()))
ids = sorted(set(re.findall(r'(?<![\w.])R\.id\.(\w+)', alltext)) - have)
with open(RES + '/values/ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            ''.join('    <item name="%s" type="id" />\n' % i for i in ids) + '</resources>\n')

def existing(kind):
    names = set()
    for f in os.listdir(RES + '/values'):
        if f.startswith('gen_'):
            continue
        names |= set(re.findall(r'<%s name="(\w+)"' % kind, open(RES + '/values/' + f).read()))
    return names

strings = sorted(set(re.findall(r'(?<![\w.])R\.string\.(\w+)', alltext)) - existing('string'))
def fmt_args(name):
    m = re.search(r'getString\(\s*R\.string\.' + name + r'\s*,([^;]*)\)', alltext)
    if not m:
        return ''
    n = m.group(1).count(',') + 1
    return ' ' + ' '.join('%%%d$s' % (i + 1) for i in range(n))
def esc(s):
    return s.replace("'", "\\'").replace('&', '&amp;').replace('<', '&lt;')
with open(RES + '/values/gen_strings.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            ''.join('    <string name="%s" formatted="false">%s%s</string>\n' % (s, esc(human(s)), fmt_args(s)) for s in strings) +
            '</resources>\n')

def color_for(name):
    n = name.lower()
    for k, v in (('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#212121'), ('gray', '#9E9E9E'),
                 ('grey', '#9E9E9E'), ('red', '#D32F2F'), ('green', '#388E3C'), ('blue', '#1976D2'),
                 ('orange', '#F57C00'), ('yellow', '#FBC02D'), ('purple', '#7B1FA2'), ('pink', '#C2185B')):
        if k in n:
            return v
    palette = ['#1E6FB8', '#00796B', '#5D4037', '#455A64', '#6A1B9A', '#AD1457', '#2E7D32', '#EF6C00', '#283593']
    return palette[int(hashlib.md5(name.encode()).hexdigest(), 16) % len(palette)]
colors = sorted(set(re.findall(r'(?<![\w.])R\.color\.(\w+)', alltext)) - existing('color'))
with open(RES + '/values/gen_colors.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            ''.join('    <color name="%s">%s</color>\n' % (c, color_for(c)) for c in colors) + '</resources>\n')

def png(w, h, rgb, shape):
    raw = b''
    for y in range(h):
        row = b'\x00'
        for x in range(w):
            inside = True
            if shape == 'oval':
                dx, dy = (x - w / 2 + 0.5) / (w / 2), (y - h / 2 + 0.5) / (h / 2)
                inside = dx * dx + dy * dy <= 1
            row += bytes(rgb) + (b'\xff' if inside else b'\x00')
        raw += row
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

os.makedirs(RES + '/drawable', exist_ok=True)
for d in sorted(set(re.findall(r'(?<![\w.])R\.drawable\.(\w+)', alltext))):
    if any(os.path.exists(RES + '/drawable/' + d + e) for e in ('.png', '.xml')):
        continue
    c = color_for(d).lstrip('#')[-6:]
    rgb = [int(c[i:i + 2], 16) for i in (0, 2, 4)]
    shape = 'oval' if re.search(r'icon|ic_|dot|circle|user|profile|pic|avatar', d) else 'rect'
    with open(RES + '/drawable/' + d + '.png', 'wb') as f:
        f.write(png(24, 24, rgb, shape))
print('layouts', len(layouts), 'menus', len(menus), 'ids', len(ids), 'strings', len(strings), 'colors', len(colors))

# Radio buttons go into their lone RadioGroup.
D=RES+'/layout'
n=0
for f in sorted(os.listdir(D)):
    p=os.path.join(D,f); s=open(p).read()
    groups=re.findall(r'(?m)^        <RadioGroup\n(?:            [^\n]*\n)*?            [^\n]* />\n', s)
    buttons=re.findall(r'(?m)^        <RadioButton\n(?:            [^\n]*\n)*?            [^\n]* />\n', s)
    if len(groups)==1 and buttons:
        for b in buttons: s=s.replace(b,'')
        g=groups[0]
        inner=''.join('    '+l+'\n' for b in buttons for l in b.rstrip('\n').split('\n'))
        s=s.replace(g, g[:-4]+'\n            android:orientation="horizontal">\n'+inner+'        </RadioGroup>\n')
        n+=1
        open(p,'w').write(s)

# Fragment containers that the code replaces or adds into.
SRC='/work/main/src/main/java'; D=RES+'/layout'
n=0
for d,_,fs in os.walk(SRC):
    for f in fs:
        if not f.endswith('.java'): continue
        t=open(os.path.join(d,f),errors='replace').read()
        conts=set(re.findall(r'\.(?:replace|add)\(\s*R\.id\.(\w+)',t))
        if not conts: continue
        m=re.search(r'(?<![\w.])setContentView\(\s*R\.layout\.(\w+)',t) or re.search(r'inflate\(\s*R\.layout\.(\w+)',t)
        if not m: continue
        p=os.path.join(D,m.group(1)+'.xml')
        if not os.path.exists(p): continue
        s=open(p).read()
        for c in conts:
            if '@+id/%s"'%c in s: continue
            frame='        <FrameLayout\n            android:id="@+id/%s"\n            android:layout_width="match_parent"\n            android:layout_height="0dp"\n            android:layout_weight="1" />\n'%c
            if '<ScrollView' in s:
                s=s.replace('<ScrollView xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent">\n<LinearLayout\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n',
                  '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n',1)
                s=s.replace('\n</ScrollView>\n','\n')
            s=s.replace('</LinearLayout>\n',frame+'</LinearLayout>\n') if s.count('</LinearLayout>')==1 else s
        open(p,'w').write(s)

# Forms that hold no list or pager scroll.
for f in sorted(os.listdir(RES + '/layout')):
    p = os.path.join(RES + '/layout', f); s = open(p).read()
    if 'android:padding="8dp">' not in s or 'xmlns:app' not in s or 'layout_weight' in s or '<ScrollView' in s:
        continue
    s = s.replace('<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n',
                  '<ScrollView xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent">\n<LinearLayout\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n', 1)
    open(p, 'w').write(s.rstrip('\n') + '\n</ScrollView>\n')
