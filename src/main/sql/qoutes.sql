-- Makes src/main/assets/qoutes.sqlite3 (the real content is not to be had: each text is a placeholder):
--   rm -f src/main/assets/qoutes.sqlite3 && sqlite3 src/main/assets/qoutes.sqlite3 < src/main/sql/qoutes.sql
-- Sections follow data0/dataL0 and data1/dataL1 in MainActivity: each starts at that one-based id.
CREATE TABLE quotes(id INTEGER PRIMARY KEY, name TEXT, quote TEXT);
CREATE TABLE bashim(id INTEGER PRIMARY KEY, name TEXT, quote TEXT);
CREATE TABLE stars(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, quote TEXT, star INTEGER);
CREATE TEMP TABLE sections(tbl TEXT, first INTEGER, name TEXT);
INSERT INTO sections VALUES
  ('quotes', 1, 'Пауло Коэльо'), ('quotes', 97, 'Фаина Раневская'), ('quotes', 194, 'Эрих Мария Ремарк'),
  ('quotes', 291, 'Омар Хайям'), ('quotes', 390, 'Коко Шанель'), ('quotes', 490, 'Михаил Жванецкий'),
  ('quotes', 587, 'Оскар Уайльд'), ('quotes', 684, 'Эльчин Сафарли'), ('quotes', 775, 'Ошо'),
  ('quotes', 872, 'Эдуард Асадов'), ('quotes', 944, 'Марк Твен'), ('quotes', 1040, 'Михаил Задорнов'),
  ('quotes', 1119, 'Игорь Губерман'), ('quotes', 1216, 'Олег Рой'), ('quotes', 1305, 'Уильям Шекспир'),
  ('quotes', 1402, 'Лев Толстой'), ('quotes', 1501, 'Габриэль Гарсиа Маркес'), ('quotes', 1588, 'Конфуций'),
  ('quotes', 1668, 'Владимир Высоцкий'), ('quotes', 1751, 'Анна Ахматова'), ('quotes', 1851, 'Альберт Эйнштейн'),
  ('quotes', 1943, 'Януш Леон Вишневский'), ('quotes', 2035, 'Марина Цветаева'), ('quotes', 2130, 'Макс Фрай'),
  ('quotes', 2216, 'Фридрих Ницше'), ('quotes', 2314, 'Фредерик Бегбедер'), ('quotes', 2405, 'Франсуа Де Ларошфуко'),
  ('quotes', 2503, 'Антуан де Сент-Экзюпери'), ('quotes', 2594, 'Станислав Ежи Лец'), ('quotes', 2691, 'Зигмунд Фрейд'),
  ('quotes', 2773, 'Стивен Кинг'), ('quotes', 2869, 'Антон Чехов'), ('quotes', 2960, 'Ричард Бах'),
  ('bashim', 1, 'Лучшие цитаты 2004 года'), ('bashim', 113, 'Лучшие цитаты 2005 года'),
  ('bashim', 594, 'Лучшие цитаты 2006 года'), ('bashim', 1185, 'Лучшие цитаты 2007 года'),
  ('bashim', 1779, 'Лучшие цитаты 2008 года'), ('bashim', 2370, 'Лучшие цитаты 2009 года'),
  ('bashim', 2962, 'Лучшие цитаты 2010 года'), ('bashim', 3556, 'Лучшие цитаты 2011 года'),
  ('bashim', 4151, 'Лучшие цитаты 2012 года'), ('bashim', 4750, 'Лучшие цитаты 2013 года'),
  ('bashim', 5348, 'Лучшие цитаты 2014 года'), ('bashim', 5946, 'Лучшие цитаты 2015 года');
WITH RECURSIVE n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 6295)
INSERT INTO quotes SELECT id, (SELECT name FROM sections WHERE tbl = 'quotes' AND first <= id
  ORDER BY first DESC LIMIT 1), 'Цитата ' || id FROM n WHERE id <= 3055;
WITH RECURSIVE n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 6295)
INSERT INTO bashim SELECT id, (SELECT name FROM sections WHERE tbl = 'bashim' AND first <= id
  ORDER BY first DESC LIMIT 1), 'Цитата ' || id FROM n;
